/*
 * Shows a modal, read-only view of a management server list as a tree. Each enabled block with
 * addresses becomes a numbered priority node, with one child per host in "host:port" form. The
 * tree, its root and its model are created lazily during field initialization. initData then fills
 * them by calling toString and getObjectList for each block and addToSubTree to attach the nodes.
 * initialize lays out the tree with an OK-only button panel, and the constructor shows the dialog,
 * blocking until it is closed.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.configobject.schema.HostAddress;
import com.ralrora.scm.common.configobject.schema.SemServerBlock;
import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.HtmlEnabledJTree;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

/**
 * This class implements a custom dialog for displaying a policy manager list.
 */

public class ServerListDlg extends DialogBase {
    private static final long serialVersionUID = 1L;

    private static final String DESCRITPTION = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ServerListDlg.description");
    /**
     * A list model is rebuilt here by initData with one entry for each priority label and each
     * address string.
     */
    private JList<String> jLTDetail = new JList<>();
    /**
     * Runs during field initialization and also sets root and serverListModel. Those two fields
     * have no initializers, so the values assigned here are kept. Giving them an initializer such
     * as null would wipe them and break addToSubTree.
     */
    private HtmlEnabledJTree serverListTree = getServerListTree();
    private DefaultMutableTreeNode root;
    private DefaultTreeModel serverListModel;

    public ServerListDlg(SemServerList semServerList) {
        super(Manager.getFrame(), "", true);

        // Format the message
        final Object[] obj = { semServerList.getName() };
        // The list's name fills {0} of the localized title pattern.
        final String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ServerListDlg.policyManagerListForMsg");
        final String fm = MessageFormat.format(str, obj);
        super.setTitle(fm);

        // The tree must be filled before initialize packs the dialog so that the packed size fits
        // the expanded nodes.
        initData(semServerList);
        initialize();

        UiUtilities.centerComponent(this);
        // Modal, so the constructor returns only after the user closes the dialog.
        setVisible(true);
    }

    /**
     * initData
     */
    public void initData(SemServerList semServerList) {
        // Replaces any earlier model, so calling this again starts the list from scratch. Tree
        // nodes already added are not removed.
        jLTDetail.setModel(new DefaultListModel<>());
        DefaultListModel<String> listModel = (DefaultListModel<String>) jLTDetail.getModel();
        // A null list and a list with zero blocks both add only the "empty" message and leave the
        // tree empty.
        if (semServerList == null) {
            listModel.addElement(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ServerListDlg.policyManagerListIsEmpty"));
            return;
        }

        final int count = semServerList.getSemServerBlockCount();
        if (count == 0) {
            listModel.addElement(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ServerListDlg.policyManagerListIsEmpty"));
            return;
        }

        /**
         * Each enabled block with at least one host becomes a node numbered
         * 1, 2, ... in the tree, with its management servers as children.
         */

        int blockIndex = 1;
        for (int j = 0; j < count; j++) {
            // if the security is https only, list the https port.
            boolean useHttps = false;
            // HTTPS ports are used only when the list's communication security equals HTTPS_ONLY.
            // Otherwise plain ports are used, including when the option is unset.
            if (semServerList.getOptCommSecurity() != null && semServerList.getOptCommSecurity().intValue() == SemServerList.HTTPS_ONLY.intValue()) {
                useHttps = true;
            }
            final String hostStr = toString(semServerList.getSemServerBlock(j), useHttps);
            List<String> hostList = getObjectList(semServerList.getSemServerBlock(j), useHttps);

            // Blocks that toString turns into "" (null, disabled, no hosts, or only empty
            // addresses) are skipped and do not use up a number. For example, enabled, disabled,
            // enabled blocks give nodes 1 and 2.
            if (hostStr.length() > 0) {
                Object[] obj = { Integer.toString(blockIndex) };
                // wrap the message in html
                String str = "<html>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ServerListDlg.htmlPriorityhtmlPlain") + "</html>";
                String fm = MessageFormat.format(str, obj);

                listModel.addElement(fm);
                Object[] level = { fm.toString() };
                DefaultMutableTreeNode node = new DefaultMutableTreeNode(level[0]);

                obj = new Object[] { hostStr };
                fm = MessageFormat.format(str, obj);

                listModel.addElement(fm);
                blockIndex++;
                addToSubTree(node, hostList);
            }
        }
    }

    /**
     * Children are added to the block node first, and then the block node is appended as the last
     * child of root. Both branches insert at the current child count, since that count is 0 in the
     * first branch.
     */
    public void addToSubTree(DefaultMutableTreeNode parent, List<String> l) {
        final int size = l.size();
        for (int i = 0; i < size; i++) {
            // add child node into subtree
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(l.get(i));
            serverListModel.insertNodeInto(node, parent, i);
        }

        int count = root.getChildCount();
        if (root.getChildCount() == 0) {
            serverListModel.insertNodeInto(parent, root, 0);
        }
        else {
            serverListModel.insertNodeInto(parent, root, count);
        }
        // Expands to depth 2 after each block so that every priority node shows its servers.
        UIUtilities.expandTreeByDepth(serverListTree, root, 2);
    }

    /**
     * Inserts at positions 0, 1 and so on, so these nodes go before any children root already has.
     */
    public void addToRootTree(List<String> l) {
        final int size = l.size();
        for (int i = 0; i < size; i++) {
            // add child node under the root
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(l.get(i));
            serverListModel.insertNodeInto(node, root, i);
        }
    }

    @Override
    protected boolean isCancelButtonShown() {
        return false;
    }

    @Override
    public String getContentSensitiveHelpToken() {
        return "sesm_admin_install_packages_dialog_export_preview";
    }

    @Override
    protected String getOkButtonText() {
        return UIText.get(519);
    }

    /**
     * Converts the management server block of host addresses into a comma
     * separated string.
     *
     * @param block
     *            block representing management servers
     * @param useHttps
     *            whether or not to use https port
     * @return host addresses with ports, or an empty string if the block is
     *         disabled or has no hosts
     */
    protected String toString(SemServerBlock block, boolean useHttps) {
        if (block == null)
            return "";
        // An unset optional enable falls back to the block's default enable. When it is set, the
        // optional value decides.
        if (block.getOptEnable() == null) {
            if (!block.getDefEnable()) {
                return "";
            }
        }
        else if (!block.getOptEnable()) {
            return "";
        }

        int hostCount = block.getHostAddressCount();
        if (hostCount == 0)
            return "";

        final StringBuffer buf = new StringBuffer();

        // Hosts with empty addresses are skipped. A port is appended only when the chosen port is
        // set. For example, hostA with secure port 8443 and hostB with no port, under HTTPS, give
        // "hostA:8443, hostB".
        for (int k = 0; k < hostCount; k++) {
            HostAddress host = block.getHostAddress(k);
            String ip = host.getContent();
            if (ip == null || ip.length() <= 0) {
                continue;
            }

            if (k != 0) {
                buf.append(", ");
            }

            buf.append(ip);

            Integer port = useHttps ? host.getOptSecurePort() : host.getOptPort();
            if (port != null) {
                buf.append(":");
                buf.append(port.intValue());
            }
        }

        return buf.toString();
    }

    /**
     * Create an alist of management servers.
     *
     * @param block
     *            block representing management servers
     * @param useHttps
     *            whether or not to use https port
     * @return List of strings
     */
    protected List<String> getObjectList(SemServerBlock block, boolean useHttps) {
        // Unlike toString, this method does not check the enable flags. initData uses its result
        // only for blocks whose toString is non-empty.
        List<String> alist = new ArrayList<>();
        int hostCount = block.getHostAddressCount();

        for (int k = 0; k < hostCount; k++) {
            HostAddress host = block.getHostAddress(k);
            String ip = host.getContent();
            StringBuffer buf = new StringBuffer();

            if (ip == null || ip.length() <= 0) {
                continue;
            }
            buf.append(ip);

            // adds the port number
            Integer port = useHttps ? host.getOptSecurePort() : host.getOptPort();
            if (port != null) {
                buf.append(":");
                buf.append(port.intValue());
            }

            // One entry per host with a non-empty address, in the same "host:port" form that
            // toString joins with commas.
            alist.add(buf.toString());
        }

        return alist;
    }

    private void initialize() {
        JPanel panel = new JPanel(new GridBagLayout());

        panel.add(new DescriptionTextArea(DESCRITPTION, 3, 40), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

        panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ServerListDlg.detailLabel")), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 5, 0, 5), 0, 0));

        // The tree is the only cell with weight on both axes, so it takes all the extra space when
        // the dialog is resized.
        panel.add(new JScrollPane(serverListTree), new GridBagConstraints(0, 2, 1, 1, 1, 1, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
        // The cancel button is hidden, so the button panel added above shows OK only, with the
        // text that getOkButtonText supplies.
        pack();
    }

    private HtmlEnabledJTree getServerListTree() {
        // The null check makes the field initializer the only place where the tree, root and model
        // are created.
        if (serverListTree == null) {
            root = new DefaultMutableTreeNode("root");
            serverListModel = new DefaultTreeModel(root);
            serverListTree = new HtmlEnabledJTree(serverListModel);
            // The "root" label stays hidden, and handles are shown so that the priority nodes
            // appear as top-level, expandable items.
            serverListTree.setRootVisible(false);
            serverListTree.setShowsRootHandles(true);

            // The cast relies on the tree's default renderer being a DefaultTreeCellRenderer.
            // Clearing the icons leaves only the HTML-capable text on each row.
            DefaultTreeCellRenderer treeRender = (DefaultTreeCellRenderer) serverListTree.getCellRenderer();
            treeRender.setLeafIcon(null);
            treeRender.setClosedIcon(null);
            treeRender.setOpenIcon(null);
        }
        return serverListTree;
    }
}
