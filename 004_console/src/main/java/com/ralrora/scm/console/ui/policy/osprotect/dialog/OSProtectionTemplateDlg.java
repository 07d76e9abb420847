/*
 * Modal dialog for browsing OS protection templates and choosing rules to import. A hidden-root
 * tree on the left holds a "what's new" node and a templates node, and the selected node decides
 * which of two panels fills the right side of a split pane. The import button is enabled only
 * while the templates node is selected. Callers construct the dialog with the existing rules,
 * library object and current URL, show it, and then read the chosen rules through
 * getSelectedRules, which asks the detail panel.
 */
package com.ralrora.scm.console.ui.policy.osprotect.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.AppProtTemplateLibraryObject;
import com.ralrora.scm.console.logicobject.ContainerObject;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.ui.policy.osprotect.TemplateDetailPanel;
import com.ralrora.scm.console.ui.policy.osprotect.TemplateUpdatePanel;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

public class OSProtectionTemplateDlg extends DialogBase
{
    /**
     * Both icons are static, so they are loaded once from resources beside ConsoleMain and shared
     * by every dialog instance.
     */
    private static ImageIcon globalIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("global.gif")));
    private static ImageIcon osPoliciesIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("os_protection_pol_group.gif")));
    /**
     * This row count sets the tree's preferred height, which also feeds the scroll pane's minimum
     * size and the divider position in getMainPanel.
     */
    private static final int VISIBLE_TREE_VIEW_COUNT = 20;
    /**
     * WHAT_IS_NEW and TEMPLATE are both node labels and the keys that treeSelectionChanged
     * compares against. If the two localized strings were equal, both nodes would show the update
     * panel with import enabled.
     */
    private static final String WHAT_IS_NEW = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.osprotect.osprotect", // NOI18n
            "OSProtectionTemplateDlg.WhatsNew"); // NOI18n
    private static final String TEMPLATE = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.osprotect.osprotect", // NOI18n
            "OSProtectionTemplateDlg.Templates"); // NOI18n

    /**
     * Holds one child at a time; treeSelectionChanged swaps it between the update and detail
     * panels.
     */
    private JPanel jTemplatePanel = new JPanel(new BorderLayout());
    private TemplateUpdatePanel updatePanel;
    private TemplateDetailPanel detailPanel;
    private JTree jTTemplate = new JTree();
    private JLabel jLUrl = new JLabel();
    private JButton jBImport = new JButton(UIText.get(2048));
    private JButton jBCancel = new JButton(UIText.get(512));

    public OSProtectionTemplateDlg(Vector existingRules,
            AppProtTemplateLibraryObject libraryObject, String currentUrl)
    {
        super(Manager.frame, MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                "OSProtectionTemplateDlg.title.SymcOSProtectTemplates"), // NOI18n
                true);

        // Layout is built before setSize, so centerDlg centres the dialog at its final 700 by 600
        // size.
        initialize(existingRules, libraryObject, currentUrl);
        setSize(700, 600);
        UIUtilities.centerDlg(this);
    }

    @Override
    public boolean isResizable()
    {
        return true;
    }

    /**
     * detailPanel is assigned during construction, so this is non-null once the constructor
     * returns.
     */
    public List getSelectedRules()
    {
        return detailPanel.getSelectedRules();
    }

    private void initialize(Vector existingRules, AppProtTemplateLibraryObject libraryObject,
            String currentUrl)
    {
        getContentPane().add(getMainPanel(libraryObject, existingRules));
        getContentPane().add(getButtonPanel(currentUrl), BorderLayout.SOUTH);
        this.getRootPane().setDefaultButton(jBImport);
        // setSelectionRow(0) in initializeTree runs before the listener is added, so no event
        // fires for the first row. This explicit call fills the right panel and sets the import
        // button's state for it.
        treeSelectionChanged();
    }

    private JPanel getMainPanel(AppProtTemplateLibraryObject libraryObject, Vector existingRules)
    {
        updatePanel = new TemplateUpdatePanel(libraryObject);
        detailPanel = new TemplateDetailPanel(libraryObject, existingRules);
        initializeTree();
        initializeTemplatePanel();

        JScrollPane treeScroll = new JScrollPane(jTTemplate);
        // Setting the minimum to the preferred size stops the divider from being dragged narrower
        // than the tree's natural width.
        treeScroll.setMinimumSize(treeScroll.getPreferredSize());

        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treeScroll,
                jTemplatePanel);
        splitPane.setOneTouchExpandable(true);
        // Divider sits 30 pixels past the tree's preferred width; for a 150-pixel tree it lands at
        // 180.
        splitPane.setDividerLocation(treeScroll.getPreferredSize().width + 30);

        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
        panel.add(splitPane);
        return panel;
    }

    private JPanel getButtonPanel(String currentUrl)
    {
        jLUrl.setFont(jLUrl.getFont().deriveFont(Font.BOLD));
        // MessageFormat inserts currentUrl as argument 0 of the localized pattern, so any single
        // quotes in that pattern act as escape characters.
        jLUrl.setText(MessageFormat
                .format(MessageResources
                        .getInstance()
                        .getString(
                                "com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                                "OSProtectionTemplateDlg.label.CurrentURL"), currentUrl)); // NOI18n

        jBImport.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                ok();
            }
        });

        jBCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                cancel();
            }
        });

        UIUtilities.fitJComponent(new JButton[] { jBImport, jBCancel });

        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        panel.add(jLUrl);
        // Glue absorbs spare width, keeping the URL label at the left and both buttons at the
        // right edge.
        panel.add(Box.createHorizontalGlue());
        panel.add(jBImport);
        panel.add(Box.createHorizontalStrut(3));
        panel.add(jBCancel);

        return panel;
    }

    private void initializeTree()
    {
        jTTemplate.setModel(new DefaultTreeModel(getTreeRoot()));

        jTTemplate.setRootVisible(false);
        jTTemplate.putClientProperty("JTree.lineStyle", "Angled"); // NOI18n
        jTTemplate.setCellRenderer(new TreeCellRenderer());
        jTTemplate.setVisibleRowCount(VISIBLE_TREE_VIEW_COUNT);
        // With the root hidden, row 0 is the "what's new" node, so the dialog opens on the update
        // panel.
        jTTemplate.setSelectionRow(0);

        jTTemplate.addTreeSelectionListener(new TreeSelectionListener() {
            @Override
            public void valueChanged(TreeSelectionEvent e)
            {
                treeSelectionChanged();
            }
        });

        UIUtilities.expandAllNodesInTree(jTTemplate);
    }

    private DefaultMutableTreeNode getTreeRoot()
    {
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode();
        // Item types 42 and 64 must match the cases in TreeCellRenderer, which picks each node's
        // icon from them.
        rootNode.add(new DefaultMutableTreeNode(new ContainerObject(42,
                WHAT_IS_NEW)));
        rootNode.add(new DefaultMutableTreeNode(new ContainerObject(64,
                TEMPLATE)));
        return rootNode;
    }

    private void initializeTemplatePanel()
    {
    }

    private void treeSelectionChanged()
    {
        // The selection path is null when nothing is selected; the current panel and button state
        // are then left unchanged.
        if (jTTemplate.getSelectionPath() != null)
        {
            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) jTTemplate
                    .getLastSelectedPathComponent();
            // Every visible node was built in getTreeRoot with a ContainerObject, so this cast
            // holds for both selectable rows.
            ContainerObject object = (ContainerObject) treeNode.getUserObject();

            jTemplatePanel.removeAll();
            if (object.getName().equals(WHAT_IS_NEW))
                jTemplatePanel.add(updatePanel);
            else
                jTemplatePanel.add(detailPanel);
            // Repaints the container after its child is replaced.
            jTemplatePanel.updateUI();

            // Import is meaningful only on the templates node; selecting "what's new" disables it
            // and so also disables the default button.
            jBImport.setEnabled(object.getName().equals(TEMPLATE));
        }
    }

    private class TreeCellRenderer extends DefaultTreeCellRenderer
    {

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
                boolean expanded, boolean leaf, int row, boolean hasFocus)
        {
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            // Every row is drawn bold, including rows whose type has no matching case.
            setFont(getFont().deriveFont(Font.BOLD));

            // The hidden root carries no user object, so it returns here with only the default
            // look.
            TreeItem treeItem = (TreeItem) ((DefaultMutableTreeNode) value).getUserObject();
            if (treeItem == null)
                return this;

            // Types other than 42 and 64 keep the leaf or folder icon chosen by the superclass
            // call.
            switch (treeItem.getItemType())
            {
                case 42:
                    setIcon(globalIcon);
                    break;

                case 64:
                    setIcon(osPoliciesIcon);
                    break;
            }

            return this;
        }

    }
}
