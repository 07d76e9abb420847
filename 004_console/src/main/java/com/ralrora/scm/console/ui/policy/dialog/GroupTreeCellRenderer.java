/*
 * Paints every node of a group tree in bold, starting from the default tree cell rendering. For a
 * node whose user object is a group, it looks up that group's policy. When the policy is
 * inherited, the cell is disabled, loses its selection highlight and gets its text wrapped in the
 * localized "inherited" pattern. If the lookup throws ConsoleException, an error dialog and the
 * login panel are queued to run after painting.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.GroupObject;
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

class GroupTreeCellRenderer extends DefaultTreeCellRenderer {
  
  
  public GroupTreeCellRenderer()
  {
  }
  
  public Component getTreeCellRendererComponent(
  			JTree tree, Object value, boolean sel, boolean expanded,
  				boolean leaf, int row, boolean hasFocus) 
  {
  	super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
  	
  	// The bold font is derived from the look-and-feel label font, so it keeps that font's name and
  	// size.
  	Font font = UIManager.getFont("Label.font");
  	setFont(new Font(font.getName(), Font.BOLD, font.getSize()));
  			
  	DefaultMutableTreeNode tn = 
            (DefaultMutableTreeNode)value;
  	// Nodes with no user object keep the plain rendering from the base class, apart from the bold
  	// font.
  	if ((TreeItem)tn.getUserObject() == null)
  	{
  		return this;
  	}
  	else
  	{
		try {
			// The user object must be a GroupObject here; the inherit flag of that group's policy
			// decides how the cell is shown.
			if (PolicyHandler.getGroupPolicyByGroup((GroupObject)tn.getUserObject()).isInherit())
			{
				setEnabled(false);
				// Clearing the base class's selected flag stops the selection background from
				// being painted for inherited groups.
				selected = false;
				// getText returns the label text the base class just set, so the pattern wraps the
				// node's normal text.
				Object[] args = {getText()};
				setText(MessageFormat.format(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationGroupPanel.0Inherited"), args));
			}
		} catch (final ConsoleException e) {
			// The dialog and the login panel wait until painting is done, instead of opening inside it.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					JOptionPane.showMessageDialog(Manager.frame, e.getMessage(), 
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationGroupPanel.error"), JOptionPane.ERROR_MESSAGE);
					Manager.frame.showLoginPanel();
				}
			});
			return this;
		}
		return this;
 	}
  }
}
