/*
 * Shows one server list policy inside the shared policy panel base class. It supplies the type
 * code, pane names, icon, HTML text and action links that the base class asks for through its
 * protected hooks. Its policy pane is an inner scroll pane that holds a tree. The tree has a
 * hidden root, one child per server block, and one leaf per host address under each block. When
 * updatePolicyPanel is called with a new policy, the whole tree is rebuilt from that object.
 */
package com.ralrora.scm.console.ui.policy.explorer.sle;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.HostAddressObject;
import com.ralrora.scm.console.logicobject.ServerBlockObject;
import com.ralrora.scm.console.logicobject.ServerListObject;
import com.ralrora.scm.console.ui.policy.common.AppliablePolicy;
import com.ralrora.scm.console.ui.policy.explorer.common.AppliablePolicyPanelBase;
import com.ralrora.scm.console.ui.policy.explorer.common.LocationPanel;
import com.ralrora.scm.console.ui.util.UIUtilities;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

public class ServerListObjectPanel extends AppliablePolicyPanelBase
{
    //Server list panel
    private ServerListPanel slPanel = null;

    /**
     * Constructor of ServerListObjectPanel
     * @param policyObj policy object
     */
    public ServerListObjectPanel(ServerListObject policyObj)
    {
        // Both policyObj and locationPanel are inherited fields that are filled in here.
        this.policyObj = policyObj;
        // slPanel is built before initialize() because getPolicyPanel returns this field.
        slPanel    = new ServerListPanel(policyObj);
        locationPanel = new LocationPanel(policyObj);

        initialize();
        // The change history comes from the same policy object that the panels show.
        setChangeHistoryObject(getHistoryObjects(policyObj));

        updateHistory();
    }

    protected int getPolicyType()
    {
        return 60;
    }

    protected String getPolicyPaneName()
    {
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ServerListObjectPanel.servers");
    }

    protected String getLocationPaneName()
    {
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ServerListObjectPanel.appliedLocations");
    }

    protected JComponent getPolicyPanel()
    {
        return slPanel;
    }
    protected String getTitleIconName()
    {
        return "policy_manager_list.gif";
    }

    protected String getHtmlContent()
    {
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ServerListObjectPanel.html.content");
    }

    protected String getHyperlinks()
    {
        // Joins seven links in a fixed order: edit, delete, export, apply, replace, add and
        // import. Each link pairs actionURL and an action key with a localized label, and the
        // order here is the order in the output.
        StringBuffer sb = new StringBuffer();

        sb.append(getHyperlink(actionURL, "edit", MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ServerListObjectPanel.html.editThisList")));

        sb.append(getHyperlink(actionURL, "delete", MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ServerListObjectPanel.html.deleteThisList")));

        sb.append(getHyperlink(actionURL, "export", MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ServerListObjectPanel.html.exportThisList")));

        sb.append(getHyperlink(actionURL, "apply", MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ServerListObjectPanel.html.applyThisList")));

        sb.append(getHyperlink(actionURL, "replace", MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ServerListObjectPanel.html.replaceOldList")));

        sb.append(getHyperlink(actionURL, "add", MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ServerListObjectPanel.html.addANewList")));

        sb.append(getHyperlink(actionURL, "import", MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ServerListObjectPanel.html.importAList")));

        return sb.toString();
    }

    protected void updatePolicyPanel(AppliablePolicy policyObj)
    {
        // Callers must pass a ServerListObject, because any other AppliablePolicy fails this cast
        // with a ClassCastException.
        slPanel.setObject((ServerListObject)policyObj);
    }

    /**
     * No listeners are attached to this panel or its tree.
     */
    protected void addListeners()
    {

    }

    private class ServerListPanel extends JScrollPane
    {
        /**
         * The model starts with a null root; each call to setObject swaps in a newly built root.
         */
        private DefaultTreeModel serverListModel = new DefaultTreeModel(null);
        private JTree jTServerList = new JTree(serverListModel);

        /**
         * Sets up the tree and viewport once, then loads the first policy.
         */
        private ServerListPanel(ServerListObject slObj)
        {
            initialize();
            setObject(slObj);
        }

        public void setObject(ServerListObject slObj)
        {
            DefaultMutableTreeNode rootNode = getServerListNodes(slObj);
            // setRoot replaces the whole tree, so a later call drops the old nodes rather than
            // merging with them.
            serverListModel.setRoot(rootNode);
            // Expansion runs after setRoot so that the new nodes are already in the model the tree
            // reads.
            UIUtilities.expandTreeByDepth(jTServerList, rootNode, 2);
        }

        private void initialize()
        {
            // The root carries no user object, so it is hidden; root handles let the top-level
            // block nodes still collapse.
            jTServerList.setRootVisible(false);
            jTServerList.setShowsRootHandles(true);
            // The cast relies on JTree's default renderer; clearing the three icons leaves each
            // node as text only.
            DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer)jTServerList.getCellRenderer();
            renderer.setLeafIcon(null);
            renderer.setClosedIcon(null);
            renderer.setOpenIcon(null);

            setViewportView(jTServerList);
        }

        private DefaultMutableTreeNode getServerListNodes(ServerListObject slObj)
        {
            // Blocks become children in array order; an empty array leaves the root childless and
            // the tree blank.
            DefaultMutableTreeNode slNode = new DefaultMutableTreeNode();
            ServerBlockObject[] sbObjects = slObj.getAllServers();
            for (int i = 0; i < sbObjects.length; i++)
            {
                DefaultMutableTreeNode sbNode = getServerBlockNodes(sbObjects[i]);
                slNode.add(sbNode);
            }
            return slNode;
        }

        private DefaultMutableTreeNode getServerBlockNodes(ServerBlockObject sbObj)
        {
            // The node wraps the block object itself, so the label shown is that object's
            // toString().
            DefaultMutableTreeNode sbNode = new DefaultMutableTreeNode(sbObj);
            HostAddressObject[] haObjects = sbObj.getAllHosts();
            for (int i = 0; i < haObjects.length; i++)
            {
                DefaultMutableTreeNode haNode = new DefaultMutableTreeNode(haObjects[i]);
                sbNode.add(haNode);
            }
            return sbNode;
        }
    }
}
