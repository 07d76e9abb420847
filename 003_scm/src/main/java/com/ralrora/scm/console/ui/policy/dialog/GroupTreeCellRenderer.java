package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.Component;
import java.awt.Font;
import java.text.MessageFormat;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * The renderer for the group tree in LocationGroupPanel.
 */
class GroupTreeCellRenderer extends DefaultTreeCellRenderer {
    
    private static final long serialVersionUID = 1L;

    /**
     * Creates a <code>GroupTreeCellRenderer</code> object.
     */
    public GroupTreeCellRenderer() {
	super();
    }

    /**
     * Performs the renderer's operations.
     * 
     * @return The Component object which is the renderer's UI.
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value,
						  boolean sel, boolean expanded,
						  boolean leaf, int row, 
						  boolean hasFocus) {
	
	// The superclass call sets the label text, icon and selection colours first; every change
	// below adjusts that result, so it must come before them.
	super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, 
					   row, hasFocus);
	
	// Every row is drawn bold in the current look-and-feel label font, replacing the font the
	// superclass just set.
	Font f = UIManager.getFont("Label.font");
	setFont(new Font(f.getName(), Font.BOLD, f.getSize()));
	
	DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
	// A node without a user object, such as the hidden root, is drawn as the superclass left it.
	TreeItem item = (TreeItem)node.getUserObject();
	if (item == null)
	    return this;
	
	try {
	    // Every node carrying a user object is assumed to be a GroupObject; any other TreeItem
	    // type would throw ClassCastException here.
	    GroupObject gpObj = (GroupObject)node.getUserObject();
	    GroupPolicyObject gpPolObj = 
		        PolicyHandler.getGroupPolicyByGroup(gpObj);
	    
	    //ok, it is an inherit policy.
	    if (gpPolObj.isInherit()) {
		// Inherited groups are greyed out, drawn unselected and have their name passed into the
		// "Inherited" message pattern as argument {0}.
		setEnabled(false);
		selected = false;
		Object[] obj = { getText() };
		String str = MessageResources.getInstance().getString(
			                 "com.ralrora.scm.console.ui.policy.dialog.policydialog",
		                         "LocationGroupPanel.0Inherited");
		String name = MessageFormat.format(str, obj);
		setText(name);
	    }
	    return this;
	    
	} catch (final ConsoleException ex) {
	    // The dialog and the login panel wait until painting is done, instead of opening inside it.
	    SwingUtilities.invokeLater(new Runnable() {
		public void run() {
		    JOptionPane.showMessageDialog(Manager.getFrame(),
			                          ex.getMessage(),
			                          MessageResources.getInstance().getString(
				                          "com.ralrora.scm.console.ui.policy.dialog.policydialog",
							  "LocationGroupPanel.error"),
			                          JOptionPane.ERROR_MESSAGE);
		    Manager.getFrame().showLoginPanel();
		}
	    });
	    // After a ConsoleException the row is drawn as the superclass left it; the
	    // login panel is shown after painting.
	    return this;
	}
    }
}
