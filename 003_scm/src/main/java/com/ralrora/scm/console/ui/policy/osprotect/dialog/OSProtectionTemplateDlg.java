/*
 * Builds a modal dialog with a two-entry tree on the left and, on the right, whichever of an
 * update panel or a template detail panel matches the selected tree node. Each tree node carries a
 * ContainerObject whose name is one of two localized strings, and treeSelectionChanged compares
 * that name to pick the panel and to decide whether the import button is enabled. The button row
 * shows the given url and wires the import and cancel buttons to ok and cancel. Once the dialog
 * closes, getSelectedRules returns whatever the detail panel reports as selected.
 */
package com.ralrora.scm.console.ui.policy.osprotect.dialog;

import com.ralrora.scm.common.configobject.schema.OpAppProtBlockEntity;
import com.ralrora.scm.common.configobject.schema.OpAppProtTemplate;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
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
import javax.swing.tree.TreePath;

/**
 * This is a dialog to let user import the symc os protection templates
 */
public class OSProtectionTemplateDlg extends DialogBase
{
	private static final long serialVersionUID = 1L;

	/**
	 * Both icons are loaded once per class from resources beside ConsoleMain and are shared by
	 * every renderer instance.
	 */
	private static ImageIcon globalIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
		ConsoleMain.class.getResource("global.gif")));

	private static ImageIcon osPoliciesIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
		ConsoleMain.class.getResource("os_protection_pol_group.gif")));

	// The numbers of rows that we are going to display in the tree
	private static final int VISIBLE_TREE_VIEW_COUNT = 20;
	/**
	 * These two localized strings are both the node labels and the keys that treeSelectionChanged
	 * compares against. A node matching neither shows the detail panel with import disabled.
	 */
	private static final String WHAT_IS_NEW = 
	MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
	"OSProtectionTemplateDlg.WhatsNew");
	private static final String TEMPLATE = 
	MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
	"OSProtectionTemplateDlg.Templates");

	/**
	 * Right side of the split pane; it holds one child at a time, replaced on each selection
	 * change.
	 */
	private JPanel jTemplatePanel = new JPanel(new BorderLayout());
	private TemplateUpdatePanel updatePanel;
	private TemplateDetailPanel detailPanel;
	private JTree jTTemplate = new JTree();
	private JLabel jLUrl = new JLabel();
	private JButton jBImport = new JButton(UIText.get(2048));
	private JButton jBCancel = new JButton(UIText.get(512));

	public OSProtectionTemplateDlg(Vector<OpAppProtBlockEntity> usingRules, 
	AppProtTemplateLibraryObject templateObj, String url)
	{
		// The size is set after the content is built and before centering, so centering works from
		// the 700 by 600 size.
		super(Manager.getFrame(),
		MessageResources.getInstance().getString(
		"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
		"OSProtectionTemplateDlg.title.SymcOSProtectTemplates"), true);
		initialize(usingRules, templateObj, url);
		setSize(700, 600);
		UiUtilities.centerComponent(this);
	}

	public boolean isResizable()
	{
		return true;
	}

	/**
	 * Return a list of rules that we need to add to the os-protection software
	 * policy
	 */
	public List<OpAppProtTemplate> getSelectedRules()
	{
		// Delegates to the detail panel whichever tree node is showing. The panel is created
		// during construction, so detailPanel is set by the time this can be called.
		return detailPanel.getSelectedRules();
	}

	private void initialize(Vector<OpAppProtBlockEntity> usingRules, 
	AppProtTemplateLibraryObject templateObj, String url)
	{
		// With no constraint, the main panel goes to the centre of the content pane's border
		// layout; the button panel goes to the south edge.
		getContentPane().add(getMainPanel(templateObj, usingRules));
		getContentPane().add(getButtonPanel(url), "South");

		getRootPane().setDefaultButton(jBImport);

		// Needed because initializeTree selects row 0 before it attaches its listener. Without
		// this call the right side would stay empty until the user clicked a node.
		treeSelectionChanged();
	}

	private JPanel getMainPanel(
		AppProtTemplateLibraryObject templateObj,
		Vector<OpAppProtBlockEntity> usingRules)
	{
		// Both panels must exist before treeSelectionChanged first runs, since it adds one of them
		// to jTemplatePanel.
		updatePanel = new TemplateUpdatePanel(templateObj);
		detailPanel = new TemplateDetailPanel(templateObj, usingRules);

		initializeTree();
		initializeTemplatePanel();

		JScrollPane treePane = new JScrollPane(jTTemplate);
		// Fixing the minimum at the preferred size stops the divider from being dragged narrower
		// than the tree's natural width.
		treePane.setMinimumSize(treePane.getPreferredSize());

		JSplitPane pane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treePane, jTemplatePanel);
		pane.setOneTouchExpandable(true);
		// The divider sits 30 pixels past the tree's preferred width; a tree 150 pixels wide puts
		// it at 180.
		pane.setDividerLocation(treePane.getPreferredSize().width + 30);

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
		panel.add(pane);

		return panel;
	}

	private JPanel getButtonPanel(String url)
	{
		jLUrl.setFont(jLUrl.getFont().deriveFont(Font.BOLD));
		// MessageFormat substitutes the url into the localized pattern, so the pattern's
		// placeholder decides where the url appears.
		jLUrl.setText(MessageFormat.format(MessageResources.getInstance().getString(
		"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
		"OSProtectionTemplateDlg.label.CurrentURL"), url));
		
		jBImport.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
				ok();
			}
		});

		jBCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				cancel();
			}
		});

		UIUtilities.fitJComponent(new JButton[]
		{ jBImport, jBCancel });

		JPanel buttonPanel = new JPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		
		buttonPanel.add(jLUrl);
		// The glue takes all spare width, which keeps the label at the left and pushes both
		// buttons to the right edge, 3 pixels apart.
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(jBImport);
		buttonPanel.add(Box.createHorizontalStrut(3));
		buttonPanel.add(jBCancel);
		
		return buttonPanel;
	}

	private void initializeTree()
	{
		// The listener is attached only after setSelectionRow, so the initial selection does not
		// fire treeSelectionChanged.
		jTTemplate.setModel(new DefaultTreeModel(getTreeRoot()));
		jTTemplate.setRootVisible(false);
		jTTemplate.putClientProperty("JTree.lineStyle", "Angled");
		jTTemplate.setCellRenderer(new TreeCellRenderer());
		jTTemplate.setVisibleRowCount(VISIBLE_TREE_VIEW_COUNT);
		// With the root hidden, row 0 is the first child, so the dialog opens on the WHAT_IS_NEW
		// node with import disabled.
		jTTemplate.setSelectionRow(0);
		jTTemplate.addTreeSelectionListener(new TreeSelectionListener()
		{
			public void valueChanged(TreeSelectionEvent e)
			{
				treeSelectionChanged();
			}
		});

		UIUtilities.expandAllNodesInTree(jTTemplate);
	}

	private DefaultMutableTreeNode getTreeRoot()
	{
		DefaultMutableTreeNode root = new DefaultMutableTreeNode();

		// The item types 42 and 64 must match the cases in TreeCellRenderer that choose each
		// node's icon.
		root.add(new DefaultMutableTreeNode(new ContainerObject(42,
		WHAT_IS_NEW)));
		root.add(new DefaultMutableTreeNode(new ContainerObject(64, TEMPLATE)));

		return root;
	}

	private void initializeTemplatePanel()
	{
	}       

	private void treeSelectionChanged()
	{
		// When nothing is selected, the current panel and button state are left as they are.
		TreePath selPath = jTTemplate.getSelectionPath();

		if (selPath != null)
		{
			DefaultMutableTreeNode selNode =
			(DefaultMutableTreeNode) jTTemplate.getLastSelectedPathComponent();
			ContainerObject userObj = (ContainerObject) selNode.getUserObject();
			jTemplatePanel.removeAll();
			
			if(userObj.getName().equals(WHAT_IS_NEW))
			{
				jTemplatePanel.add(updatePanel);
			}
			else
			{
				jTemplatePanel.add(detailPanel);
			}
			
			// updateUI reinstalls the look-and-feel delegate, which revalidates and repaints, so
			// the swapped panel is laid out and drawn.
			jTemplatePanel.updateUI();
			
			jBImport.setEnabled(userObj.getName().equals(TEMPLATE) ? true : false);
		}
	}

	/**
	 * Draws every node in bold and replaces the default icon for the two known item types; other
	 * types keep the superclass icon.
	 */
	private static class TreeCellRenderer extends DefaultTreeCellRenderer
	{
		private static final long serialVersionUID = 1L;

		public TreeCellRenderer()
		{
		}

		public Component getTreeCellRendererComponent(JTree tree, 
			Object value, boolean sel, boolean expanded, boolean leaf, int row, 
			boolean hasFocus)
		{
			// The superclass call must come first because it sets the text, colours and default
			// icon that the lines below adjust.
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
					row, hasFocus);
			setFont(getFont().deriveFont(Font.BOLD));

			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
			TreeItem item = (TreeItem) node.getUserObject();

			// the hidden root node carries no item
			if (item == null)
				return this;

			switch (item.getItemType())
			{
				case 42:
					setIcon(globalIcon);
					break;
				case 64:
					setIcon(osPoliciesIcon);
					break;
				default:
					break;
			}
			return this;
		}
	}
}
