/*
 * Draws network-browse tree nodes with an icon chosen by the type of each node's user object, on
 * top of the default tree cell rendering. Four icons are loaded once in the constructor from
 * resources beside ConsoleMain and reused for every cell. The render method first lets the
 * superclass set text, colours and its default icon, then replaces the icon: hosts, domains or
 * work groups, networks, and other non-string objects each get their own. Strings starting with an
 * html tag get no icon.
 */
package com.ralrora.scm.console.ui.util.renderer;

import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.ui.client.networkaudit.NetworkAuditComputerNode;
import com.ralrora.scm.console.ui.client.networkaudit.parser.Domain;
import com.ralrora.scm.console.ui.client.networkaudit.parser.Network;
import com.ralrora.scm.console.ui.client.networkaudit.parser.WorkGroup;

import java.awt.Component;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class BrowseTreeRenderer extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = -2799455237491929927L;
	private ImageIcon rootIcon;
	private ImageIcon domainIcon;
	private ImageIcon hostIcon;
	private ImageIcon networkIcon;
	/**
	 * The prefix is compared without regard to case, so "<HTML>" and "<html>" both match.
	 */
	public static final String HTML_START_TAG = "<html>"; //$NON-NLS-1$
	
	/**
	 * BrowseTreeRenderer constructor.
	 */
	public BrowseTreeRenderer() {
		super();
		// Each icon is loaded once here and shared by all cells; resource names resolve relative
		// to ConsoleMain's package.
		rootIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("entireNetworkIcon.gif"))); //$NON-NLS-1$
		domainIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("domainEntriesIcon.png"))); //$NON-NLS-1$
		networkIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("networkEntryIcon.png"))); //$NON-NLS-1$
		hostIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("hostEntriesIcon.png"))); //$NON-NLS-1$
	}

	/**
	 * @see javax.swing.tree.DefaultTreeCellRenderer#getTreeCellRendererComponent(JTree, Object, boolean, boolean, boolean, int, boolean)
	 */
	public Component getTreeCellRendererComponent(
		JTree tree,
		Object value,
		boolean sel,
		boolean expanded,
		boolean leaf,
		int row,
		boolean hasFocus) {
		// The superclass call sets text, colours and the default leaf or folder icon first; the
		// branches below only replace the icon.
		super.getTreeCellRendererComponent(
			tree,
			value,
			sel,
			expanded,
			leaf,
			row,
			hasFocus);
		if (value == null)
            return this;
		if (value instanceof DefaultMutableTreeNode) {
		    Object valueObject = ((DefaultMutableTreeNode) value).getUserObject();
		    if (valueObject instanceof NetworkAuditComputerNode) {
		        // Host nodes are also marked as never allowing children, which changes the tree
		        // node itself while it is being painted.
		        setIcon(hostIcon);
				((DefaultMutableTreeNode)value).setAllowsChildren(false);
		    }else if(valueObject instanceof Domain || valueObject instanceof WorkGroup){
		        setIcon(domainIcon);
		    }else{
		        if(valueObject instanceof Network){
			        setIcon(networkIcon);
		        }else{
		        	// if the value has the tag specified, just set its icon as blank.
		        	if(valueObject instanceof String) {
		        	    String s=(String)valueObject;
		        	    // The length check keeps substring in range; a string shorter than six
		        	    // characters or without the prefix keeps the superclass's default icon.
		        	    if ((s.length()>=HTML_START_TAG.length()) && s.substring(0,HTML_START_TAG.length()).equalsIgnoreCase(HTML_START_TAG)) {
		        	        setIcon(null); 
		        	    }
		        	}else{
					    // Any other user object, including a null one, gets the root icon.
					    setIcon(rootIcon);
					}
		        }
		    }
		}
		return this;
	}
	
}
